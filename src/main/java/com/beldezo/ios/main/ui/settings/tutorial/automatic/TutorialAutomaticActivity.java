/*
 * Shows the automatic-tutorial screen, whose start button opens a dialog that alternates two
 * instruction images and offers a button into the system accessibility settings.
 */
package com.beldezo.ios.main.ui.settings.tutorial.automatic;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.moon.ios10.lockscreen.R;

public class TutorialAutomaticActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Records which instruction drawable is currently shown, because the animation only ever
     * writes to the ImageView; it starts at step 1.
     */
    int stepImageRes = R.drawable.instruction_step_1;
    /**
     * Because the field is static, every instance shares one Handler bound to the looper of the
     * thread that initialised the class, and all animation runnables are posted to it.
     */
    private static Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_automatic);

        Button startButton = (Button) findViewById(R.id.a_tutorial_auto_starts);
        startButton.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        // The image loop also ends with the screen, which can be left with the dialog open.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        showEnableDialog();

    }

    public void showEnableDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.enable_service_view, null);
        Button continueButton = (Button) dialogView.findViewById(R.id.continue_button);

        ImageView instructionImage = (ImageView) dialogView.findViewById(R.id.image_view_instructions);
        animateInstructions(instructionImage);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
                // NO_HISTORY keeps the accessibility settings screen off the back stack once the
                // user leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivity(intent);

            }
        });

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.create();
        // A transparent window background makes only the custom dialog layout's own shape visible.
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The image loop ends with the dialog, so showing it again starts a single new loop.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handler.removeCallbacksAndMessages(null);
            }
        });
        alertDialog.show();

    }



    /**
     * Swaps the image every 2500 ms by re-posting the same runnable, using stepImageRes to choose
     * the next image. Step 2 appears after 2.5 s, step 1 returns after 5 s, step 2 again after 7.5
     * s, and so on.
     */
    public void animateInstructions(final ImageView imageView){

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (stepImageRes == R.drawable.instruction_step_1) {

                    imageView.setImageResource(R.drawable.instruction_step_2);
                    stepImageRes = R.drawable.instruction_step_2;
                    handler.postDelayed(this, 2500);
                } else {
                    imageView.setImageResource(R.drawable.instruction_step_1);
                    handler.postDelayed(this, 2500);
                    stepImageRes = R.drawable.instruction_step_1;
                }
            }
        }, 2500);
    }
}

package com.beldezo.ios.main.ui.wallpaper;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.beldezo.ios.main.ui.settings.AccountType;
import com.beldezo.ios.main.ui.settings.InAppBilling;
import com.beldezo.ios.main.ui.settings.PinActivity;
import com.beldezo.ios.main.ui.settings.RecoveryEmail;
import com.beldezo.ios.main.ui.settings.SettingsActivity;
import com.beldezo.ios.main.ui.view.KeypadStyleActivity;
import com.beldezo.ios.main.ui.wallpaper.network.RestAdapter;
import com.beldezo.ios.main.util.BlurredWallpaperSaver;
import com.caldano.lockscreentemplate.notifications.AppPreferences;
import com.moon.ios10.lockscreen.R;
import com.moon.ios10.lockscreen.TestApplication;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Set;

import static com.moon.ios10.lockscreen.TestApplication.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 6: wallpapers from the Settings row: the preloaded lists (stand-in Sheets feed) and the gallery with crop. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WallpaperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppPreferences.setFirstTime(app, false);
    }

    @After
    public void tearDown() throws Exception {
        System.setProperty("lockscreen.wallpapers.url", TestApplication.SERVER);
        resetRestAdapter();
        paidProducts().clear();
    }

    /** The billing stand-in's paid products (package-private: test code only). */
    @SuppressWarnings("unchecked")
    private static Set<String> paidProducts() throws Exception {
        Field paid = BillingProcessor.class.getDeclaredField("paidProducts");
        paid.setAccessible(true);
        return (Set<String>) paid.get(null);
    }

    private static void resetRestAdapter() throws Exception {
        Field instance = RestAdapter.class.getDeclaredField("restAdapter");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static int pixel(ImageView view) {
        Drawable d = view.getDrawable();
        if (!(d instanceof BitmapDrawable)) return 0;
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    /** Colour of the pager's page for position (its tag is set once the image has loaded). */
    private static int pageColour(ViewPager pager, int position) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(position).equals(pager.getChildAt(i).getTag())) return pixel((ImageView) pager.getChildAt(i));
        }
        return 0;
    }

    private static boolean isRed(int c) {
        return Color.red(c) > 220 && Color.blue(c) < 30;
    }

    /** Settings row, then item `which` of the chooser; returns what the chooser started. */
    private ShadowActivity.IntentForResult chooseWallpaper(SettingsActivity settings, int which) {
        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivityForResult();
    }

    private PreloadedWallpapersActivity openPreloaded(int which, AccountType expected) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity.IntentForResult started = chooseWallpaper(settings, which);
        assertEquals(114, started.requestCode);
        assertEquals(expected, started.intent.getSerializableExtra("wallpaper.resource"));
        final PreloadedWallpapersActivity activity =
                Robolectric.buildActivity(PreloadedWallpapersActivity.class, started.intent).setup().get();
        final GridView grid = activity.findViewById(R.id.preloaded_wallpapers_grid);
        await(() -> grid.getAdapter().getCount() > 0);
        shadowOf(app).clearNextStartedActivities();
        return activity;
    }

    @Test
    public void standardListShowsThumbnailsAndPagerAndChoosingStoresWallpaperAndBlurredCopy() throws Exception {
        PreloadedWallpapersActivity activity = openPreloaded(1, AccountType.STANDARD);
        final GridView grid = activity.findViewById(R.id.preloaded_wallpapers_grid);
        assertEquals(3, grid.getAdapter().getCount());
        // thumbnails come from the feed's thumb URLs (wall_ocean_thumb is 01579B)
        await(() -> grid.getChildCount() == 3 && pixel((ImageView) grid.getChildAt(0)) == 0xFF01579B);

        grid.performItemClick(grid.getChildAt(2), 2, 2);
        final ViewPager pager = activity.findViewById(R.id.preloaded_wallpapers_pager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getCurrentItem());
        await(() -> pageColour(pager, 2) == 0xFFE65100);
        // paging back: the page two away is removed, the shown one holds the full image
        pager.setCurrentItem(0, false);
        await(() -> pager.getChildCount() == 2 && pageColour(pager, 0) == 0xFF01579B);

        activity.findViewById(R.id.preloaded_wallpapers_set_button).performClick();
        assertEquals(TestApplication.SERVER + "img/wall_ocean.png", AppPreferences.getWallpaperImage(app));
        assertEquals(TestApplication.SERVER + "img/wall_ocean_blur.png", AppPreferences.getBlurredWallpaperImage(app));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void premiumWallpaperNeedsPremiumElseOpensPurchaseScreen() throws Exception {
        PreloadedWallpapersActivity activity = openPreloaded(0, AccountType.PREMIUM);
        GridView grid = activity.findViewById(R.id.preloaded_wallpapers_grid);
        assertEquals(2, grid.getAdapter().getCount());
        grid.performItemClick(null, 1, 1);
        View set = activity.findViewById(R.id.preloaded_wallpapers_set_button);

        // the billing stand-in answers unpaid: the purchase screen opens, nothing is stored
        set.performClick();
        Intent purchase = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBilling.class.getName(), purchase.getComponent().getClassName());
        Robolectric.buildActivity(InAppBilling.class, purchase).setup();
        shadowOf(Looper.getMainLooper()).idle();
        set.performClick();
        assertEquals(InAppBilling.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", AppPreferences.getWallpaperImage(app));
        assertFalse(activity.isFinishing());

        // once the store answers paid, the purchase screen grants premium and the wallpaper is set
        paidProducts().add("premium");
        Robolectric.buildActivity(InAppBilling.class, purchase).setup();
        shadowOf(Looper.getMainLooper()).idle();
        set.performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(TestApplication.SERVER + "img/wall_night.png", AppPreferences.getWallpaperImage(app));
        assertEquals(TestApplication.SERVER + "img/wall_night_blur.png", AppPreferences.getBlurredWallpaperImage(app));
    }

    @Test
    public void listSurvivesRecreationWithoutReloading() throws Exception {
        PreloadedWallpapersActivity activity = openPreloaded(1, AccountType.STANDARD);
        ActivityController<PreloadedWallpapersActivity> controller =
                Robolectric.buildActivity(PreloadedWallpapersActivity.class, activity.getIntent()).setup();
        await(() -> ((GridView) controller.get().findViewById(R.id.preloaded_wallpapers_grid)).getAdapter().getCount() == 3);
        // stop the server answering: the recreated screen must show the kept list at once
        System.setProperty("lockscreen.wallpapers.url", "http://127.0.0.1:1/");
        resetRestAdapter();
        // the saved state goes through a parcel, as when the process is brought back
        Bundle state = new Bundle();
        controller.saveInstanceState(state);
        Parcel parcel = Parcel.obtain();
        parcel.writeBundle(state);
        parcel.setDataPosition(0);
        PreloadedWallpapersActivity restored = Robolectric.buildActivity(PreloadedWallpapersActivity.class, activity.getIntent())
                .setup(parcel.readBundle(getClass().getClassLoader())).get();
        GridView grid = restored.findViewById(R.id.preloaded_wallpapers_grid);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(View.GONE, restored.findViewById(R.id.preloaded_wallpapers_message).getVisibility());
    }

    @Test
    public void failedLoadIsShown() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Intent intent = chooseWallpaper(settings, 1).intent;
        // nothing listens there; then a server that answers with an error status
        for (String base : new String[]{"http://127.0.0.1:1/", TestApplication.SERVER + "missing/"}) {
            System.setProperty("lockscreen.wallpapers.url", base);
            resetRestAdapter();
            PreloadedWallpapersActivity activity =
                    Robolectric.buildActivity(PreloadedWallpapersActivity.class, intent).setup().get();
            final TextView message = activity.findViewById(R.id.preloaded_wallpapers_message);
            await(() -> message.getVisibility() == View.VISIBLE);
            assertEquals(View.GONE, activity.findViewById(R.id.preloaded_wallpapers_progress).getVisibility());
            assertEquals(0, ((GridView) activity.findViewById(R.id.preloaded_wallpapers_grid)).getAdapter().getCount());
        }
    }

    @Test
    public void blurredCopyIsStoredOnlyWhenThePickReadsAndTheFileOpens() throws Exception {
        File photo = new File(app.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File text = new File(app.getCacheDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("no image".getBytes());
        }
        // a pick that is gone, then one that is no image; then a folder stands where the copy goes
        File blurred = new File(Environment.getExternalStorageDirectory(), "ioslock/blurred.jpg");
        for (File pick : new File[]{new File(app.getCacheDir(), "gone.png"), text, photo}) {
            if (pick == photo) assertTrue(new File(blurred, "x").mkdirs());
            new BlurredWallpaperSaver.BlurTask(app, Uri.fromFile(pick).toString()).execute().get();
            assertEquals("", AppPreferences.getBlurredWallpaperImage(app));
        }
    }

    @Test
    public void chooserOpensOnlyAfterStoragePermissionIsGranted() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowDialog.reset();
        settings.findViewById(R.id.settings_change_wallpaper_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        assertEquals(144, request.requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        assertNull(ShadowDialog.getLatestDialog());

        settings.onRequestPermissionsResult(144, request.requestedPermissions, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        settings.onRequestPermissionsResult(144, request.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryPickIsCroppedToTheDisplayAndStoredWithItsBlurredCopyWhichTheScreensShow() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ShadowActivity.IntentForResult pick = chooseWallpaper(settings, 2);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(113, pick.requestCode);

        // the picked photo: left half red, right half blue
        File photo = new File(app.getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 720; x++) {
            for (int y = 0; y < 1280; y++) bitmap.setPixel(x, y, x < 360 ? Color.RED : Color.BLUE);
        }
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        ShadowActivity.IntentForResult crop = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(1919, crop.requestCode);
        assertEquals("com.yalantis.ucrop.UCropActivity", crop.intent.getComponent().getClassName());
        Uri output = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        assertEquals(new File(Environment.getExternalStorageDirectory(), "ioslock/wallpaper"), new File(output.getPath()));
        assertEquals(720, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(1280, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        assertEquals(720f / 1280f, crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0)
                / crop.intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1), 0.001f);

        // uCrop writes its result to the output and answers with it
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(settings).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        assertEquals(output.toString(), AppPreferences.getWallpaperImage(app));
        final File blurred = new File(Environment.getExternalStorageDirectory(), "ioslock/blurred.jpg");
        await(() -> Uri.fromFile(blurred).toString().equals(AppPreferences.getBlurredWallpaperImage(app)));
        Bitmap blur = BitmapFactory.decodeStream(new FileInputStream(blurred));
        assertEquals(180, blur.getWidth());
        int edge = blur.getPixel(90, 160);
        assertTrue(Color.red(edge) > 40 && Color.blue(edge) > 40);
        assertTrue(isRed(blur.getPixel(5, 160)));

        for (Class<? extends Activity> screen : new Class[]{PinActivity.class, RecoveryEmail.class, KeypadStyleActivity.class}) {
            Activity shown = Robolectric.buildActivity(screen).setup().get();
            int id = screen == KeypadStyleActivity.class ? R.id.activity_keypad_style_wallpaper : R.id.activity_pin_blurred_bg;
            final ImageView background = shown.findViewById(id);
            await(() -> background.getDrawable() instanceof BitmapDrawable
                    && isRed(((BitmapDrawable) background.getDrawable()).getBitmap().getPixel(0, 0)));
        }
    }
}

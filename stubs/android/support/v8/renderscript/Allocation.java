// Stand-in for android.support.v8.renderscript.Allocation (RenderScript support library, not on
// Maven): a 2D buffer of ARGB pixels that is filled from and copied back to Bitmaps.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    public static final int USAGE_SCRIPT = 0x0001;
    public static final int USAGE_GRAPHICS_TEXTURE = 0x0002;

    public enum MipmapControl {
        MIPMAP_NONE,
        MIPMAP_FULL,
        MIPMAP_ON_SYNC_TO_TEXTURE
    }

    private final Type type;
    final int[] pixels;

    private Allocation(RenderScript rs, Type type) {
        rs.validate();
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(rs, type);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b, MipmapControl mips, int usage) {
        Allocation allocation = new Allocation(rs, new Type(Element.U8_4(rs), b.getWidth(), b.getHeight()));
        allocation.copyFrom(b);
        return allocation;
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap b) {
        return createFromBitmap(rs, b, MipmapControl.MIPMAP_NONE, USAGE_SCRIPT);
    }

    public Type getType() {
        return type;
    }

    public void copyFrom(Bitmap b) {
        checkSize(b);
        b.getPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    public void copyTo(Bitmap b) {
        checkSize(b);
        b.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
    }

    private void checkSize(Bitmap b) {
        if (b.getWidth() != type.getX() || b.getHeight() != type.getY()) {
            throw new IllegalArgumentException("Cannot update allocation from bitmap, sizes mismatch");
        }
    }
}

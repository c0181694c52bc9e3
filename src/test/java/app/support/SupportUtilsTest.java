package app.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.google.crypto.tink.shaded.protobuf.ByteString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.licensing.JwtClaims;
import reflection.ClassReference;
import runtime.ClassContainer;
import widget.HintProvider;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilsTest {
    private static final class Ref implements ClassReference, ClassContainer {
        final Class<?> type;

        Ref(Class<?> type) {
            this.type = type;
        }

        @Override
        public Class getJavaClass() {
            return type;
        }
    }

    @Test
    public void verifyLicenseRefusesWhatIsNotAToken() {
        // Null, blank, two-part and four-part input all give invalid claims with an empty feature
        // list, not an exception.
        for (String token : new String[] {null, " \t", "a.b", "a.b.c.d"}) {
            JwtClaims claims = SupportUtils.verifyLicense(token, "");
            assertFalse(claims.valid);
            assertTrue(((java.util.List<?>) claims.features).isEmpty());
        }
        // A three-part token with a null key throws instead.
        assertThrows(NullPointerException.class, () -> SupportUtils.verifyLicense("a.b.c", null));
    }

    @Test
    public void escapeProtoBytesEscapesQuotesControlsAndHighBytes() {
        ByteString bytes = ByteString.copyFrom(new byte[] {'a', '"', '\'', '\\', 7, 8, 9, 10, 11, 12, 13, 0, -1});
        // Byte -1 is 0xFF and is written in octal as \377. Byte 0 becomes \000. Bytes 7 to 13
        // become letter escapes.
        assertEquals("a\\\"\\'\\\\\\a\\b\\t\\n\\v\\f\\r\\000\\377", SupportUtils.escapeProtoBytes(bytes));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rotateBitmapRedrawsOnlyMirroredOrientations() {
        Bitmap source = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
        source.setPixel(0, 0, Color.RED);
        source.setPixel(1, 0, Color.BLUE);
        // Orientations 6 and 99 return the very same bitmap.
        assertSame(source, SupportUtils.rotateBitmap(source, 6));
        assertSame(source, SupportUtils.rotateBitmap(source, 99));
        // Orientation 2 swaps the two pixels into a new bitmap and recycles the source.
        Bitmap mirrored = SupportUtils.rotateBitmap(source, 2);
        assertEquals(Color.BLUE, mirrored.getPixel(0, 0));
        assertEquals(Color.RED, mirrored.getPixel(1, 0));
        assertTrue(source.isRecycled());
        // Null in gives null out.
        assertNull(SupportUtils.rotateBitmap(null, 2));
    }

    @Test
    public void toObjectClassBoxesPrimitives() {
        assertEquals(Integer.class, SupportUtils.toObjectClass(new Ref(int.class)));
        // void boxes to Void, like int to Integer.
        assertEquals(Void.class, SupportUtils.toObjectClass(new Ref(void.class)));
        assertEquals(String.class, SupportUtils.toObjectClass(new Ref(String.class)));
    }

    @Test
    public void setHintFromParentTakesTheNearestHint() {
        HintProvider layout = new HintProvider(RuntimeEnvironment.getApplication(), "Antenna height");
        FrameLayout middle = new FrameLayout(RuntimeEnvironment.getApplication());
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        layout.addView(middle);
        middle.addView(field);
        EditorInfo info = new EditorInfo();
        // Without an InputConnection nothing is set.
        SupportUtils.setHintFromParent(null, info, field);
        assertNull(info.hintText);
        SupportUtils.setHintFromParent(new BaseInputConnection(field, true), info, field);
        assertEquals("Antenna height", info.hintText);
        info.hintText = "own";
        // A hint the field already has is kept. The parent's hint is used only when none is set.
        SupportUtils.setHintFromParent(new BaseInputConnection(field, true), info, field);
        assertEquals("own", info.hintText);
    }

    @Test
    public void checkToIndexAllowsTheSize() {
        // toIndex equal to size is allowed, since the end is exclusive.
        SupportUtils.checkToIndex(3, 3);
        IndexOutOfBoundsException e = assertThrows(IndexOutOfBoundsException.class, () -> SupportUtils.checkToIndex(4, 3));
        assertEquals("toIndex (4) is greater than size (3).", e.getMessage());
    }

    @Test
    public void copyHelpersCopyTheHalfOpenRange() {
        byte[] bytes = new byte[4];
        // The arguments are destination offset, start and end: source[2, 5) lands at destination
        // index 1. copyInts below moves source[1, 3) to index 0.
        SupportUtils.copyBytes(1, 2, 5, new byte[] {0, 1, 2, 3, 4}, bytes);
        assertArrayEquals(new byte[] {0, 2, 3, 4}, bytes);
        int[] ints = new int[2];
        SupportUtils.copyInts(0, 1, 3, new int[] {7, 8, 9}, ints);
        assertArrayEquals(new int[] {8, 9}, ints);
        Object[] objects = {"x", "y", "z"};
        SupportUtils.copyObjectsOffset(new Object[] {"a", "b"}, objects, 1, 2, 4);
        assertArrayEquals(new Object[] {"a", "b", "z"}, objects);
        // The range is half-open, so indices 1 and 2 become null.
        SupportUtils.fillNull(objects, 1, 3);
        assertArrayEquals(new Object[] {"a", null, null}, objects);
        // A null source throws even when the range is empty.
        assertThrows(NullPointerException.class, () -> SupportUtils.copyInts(0, 0, 0, null, ints));
    }
}

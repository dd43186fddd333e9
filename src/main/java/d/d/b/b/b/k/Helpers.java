/*
 * Groups static helpers with no shared state besides croppedBitmap. They cover a Bitmap slot
 * passed between screens, a recursive teardown of a view tree, one GLES20 shader compile step and
 * the RSA signature check that IabHelper.queryItems applies to each owned purchase.
 */
package d.d.b.b.b.k;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Shared helpers: the cropped picture handed from the crop screen to the edit screen, view
 * release, shader compilation and the purchase signature check.
 */
public class Helpers {
    /**
     * The cropped picture that SaveImageTask fills and EditActivity and PlanetRenderer read.
     */
    public static Bitmap croppedBitmap;

    /**
     * Releases the view tree: drawables lose their callbacks and groups their children.
     */
    public static void releaseViews(View view) {
        if (view == null) return;
        Drawable background = view.getBackground();
        if (background != null) background.setCallback(null);
        if (view instanceof ImageView) {
            Drawable drawable = ((ImageView) view).getDrawable();
            if (drawable != null) drawable.setCallback(null);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are released before the group is emptied, so the drawables of every
            // descendant are cleared.
            for (int i = 0; i < group.getChildCount(); i++) {
                releaseViews(group.getChildAt(i));
            }
            // AdapterView throws UnsupportedOperationException from removeAllViews, so its
            // children stay attached.
            if (!(group instanceof AdapterView)) group.removeAllViews();
        }
    }

    /**
     * Compiles one shader; returns its handle, or 0 after deleting it when it does not compile.
     */
    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        // glCreateShader returns 0 on failure, and a compile error also returns 0, so 0 is the
        // single failure value for callers.
        if (shader == 0) return 0;
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            // Deleting the failed shader frees its GL object before 0 is returned.
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * True only when signature is a valid SHA1withRSA signature of signedData under the Base64
     * public key; false when any argument is empty or the key cannot be read.
     */
    public static boolean z(String base64PublicKey, String signedData, String signature) {
        // A null or empty argument returns false without touching the crypto classes.
        if (isEmpty(base64PublicKey) || isEmpty(signedData) || isEmpty(signature)) return false;
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(base64PublicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // getBytes uses the platform default charset, so the checked bytes follow that
            // charset.
            verifier.update(signedData.getBytes());
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            // Bad Base64, a malformed key or a verification error all give false instead of an
            // exception.
            return false;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }
}

/*
 * Loads Roboto font files from the app's assets and applies them to text views, either by numeric
 * key or from a styled attribute in XML. All fonts sit in one static map shared across calls,
 * keyed 0 to 15, so with valid keys each file is read from assets once per process.
 * applyTypefaceFromAttrs reads the key from the view's attributes and passes it through
 * applyTypeface to getTypeface.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixsavan.idi.R;

import java.util.HashMap;

public final class TypefaceUtils {
    //region Rawfont methods
    private static HashMap<Integer,Typeface> typefaceCache = new HashMap<Integer,Typeface>();

    /**
     * On any key not yet in the cache, all sixteen fonts are loaded at once. A key outside 0 to
     * 15, such as -1, is never stored, so each such call reloads all sixteen files and returns
     * null.
     */
    public static Typeface getTypeface(Context context, int typeface) {
        if(!typefaceCache.containsKey(typeface)){
            AssetManager assets = context.getAssets();

            typefaceCache.put(0, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Black.ttf"));
            typefaceCache.put(1, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-BlackItalic.ttf"));
            typefaceCache.put(2, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Bold.ttf"));
            typefaceCache.put(3, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-BoldCondensed.ttf"));
            typefaceCache.put(4, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-BoldCondensedItalic.ttf"));
            typefaceCache.put(5, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-BoldItalic.ttf"));
            typefaceCache.put(6, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Condensed.ttf"));
            typefaceCache.put(7, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-CondensedItalic.ttf"));
            typefaceCache.put(8, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Italic.ttf"));
            typefaceCache.put(9, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Light.ttf"));
            typefaceCache.put(10, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-LightItalic.ttf"));
            typefaceCache.put(11, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Medium.ttf"));
            typefaceCache.put(12, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-MediumItalic.ttf"));
            typefaceCache.put(13, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Regular.ttf"));
            typefaceCache.put(14, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-Thin.ttf"));
            typefaceCache.put(15, Typeface.createFromAsset(assets, "fonts/roboto/Roboto-ThinItalic.ttf"));
        }

        return typefaceCache.get(typeface);
    }

    public static void applyTypeface(Context context, View view, int typeface) {
        // Views that are not a TextView or one of its subclasses are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getTypeface(context, typeface));
        }
    }

    public static void applyTypefaceFromAttrs(Context context, AttributeSet attrs, View view) {
        // Reads the iDiTextDefine attributes from the XML attribute set, with no default style
        // attribute or resource.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.iDiTextDefine, 0, 0);
        try {
            // The attribute at index 2 of that styleable holds the font key; -1 when it is absent.
            int typeface = a.getInt(2, -1);
            applyTypeface(context, view, typeface);
        } finally {
            // Recycling in finally returns the TypedArray to its pool even if applying the font
            // throws.
            a.recycle();
        }
    }
    //endregion

}

/*
 * Applies fonts bundled in the app's assets to text views and reads string theme attributes. An
 * integer id is mapped to a TypefaceS constant. That constant's getTypeface loads the matching
 * asset on first request and keeps it in a static field shared by every caller, so later requests
 * reuse the same Typeface.
 */
package com.telnono.demo.standard.master.ui.custom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

public class TypefaceUtil {

	/**
	 * There is one lazily filled cache per TypefaceS constant. Each stays null until getTypeface
	 * is first called for that constant, and none is ever cleared.
	 */
	private static Typeface san_francisco;
	private static Typeface san_francisco_light;
	private static Typeface san_francisco_thin;
	private static Typeface san_francisco_semibold;
	private static Typeface san_francisco_medium;
	private static Typeface san_francisco_italic;
	private static Typeface san_francisco_medium_italic;
	private static Typeface san_francisco_light_italic;
	private static Typeface san_francisco_semibold_italic;

	/**
	 * typefaceID is a position in TypefaceS declaration order, and ids past the end fall back to
	 * SAN_FRANCISCO.
	 */
	public static void resolveTypeface(TextView textView, Context context, int typefaceID) {
		Typeface typeface = TypefaceS.createInstance(typefaceID).getTypeface(context);
		textView.setTypeface(typeface);
	}

	/**
	 * Returns "N/A" when there is no context or theme, or when the attribute does not resolve in
	 * the current theme. Resolution follows references, and the resolved value must carry a string
	 * because typedValue.string is dereferenced.
	 */
	public static String stringFromAttr(Context context, int attribute) {
		String attrString = "N/A";
		TypedValue typedValue = new TypedValue();
		if(context == null) {
			return attrString;
		}
		Resources.Theme theme = context.getTheme();
		if(theme == null) {
			return attrString;
		}
		if(theme.resolveAttribute(attribute, typedValue, true)) {
			attrString = typedValue.string.toString();
		}
		return attrString;
	}

	public enum TypefaceS {

		SAN_FRANCISCO(0),
		SAN_FRANCISCO_THIN(1),
		SAN_FRANCISCO_LIGHT(2),
		SAN_FRANCISCO_MEDIUM(3),
		SAN_FRANCISCO_SEMIBOLD(4),
		SAN_FRANCISCO_ITALIC(5),
		SAN_FRANCISCO_LIGHT_ITALIC(6),
		SAN_FRANCISCO_MEDIUM_ITALIC(7),
		SAN_FRANCISCO_SEMIBOLD_ITALIC(8);

		/**
		 * Equal to the constant's declaration position, 0 to 8, which is also the index
		 * createInstance uses.
		 */
		int typeFaceId;

		TypefaceS(int typefaceId) {
			typeFaceId = typefaceId;
		}

		/**
		 * Indexes values() directly: 3 gives SAN_FRANCISCO_MEDIUM, 9 or more gives SAN_FRANCISCO,
		 * and a negative position throws ArrayIndexOutOfBoundsException.
		 */
		static TypefaceS createInstance(int position) {
			if(position < TypefaceS.values().length) {
				return TypefaceS.values()[position];
			} else {
				return TypefaceS.SAN_FRANCISCO;
			}
		}

		/**
		 * The asset path comes from the constant's name, so SAN_FRANCISCO_LIGHT loads
		 * fonts/SAN_FRANCISCO_LIGHT.ttf into its own cache field.
		 */
		public Typeface getTypeface(Context context) {
			System.out.println("###### getTypeface Default");
			switch(this) {
				case SAN_FRANCISCO:
					if(san_francisco == null)
						san_francisco = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco;
				case SAN_FRANCISCO_THIN:
					if(san_francisco_thin == null)
						san_francisco_thin = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_thin;
				case SAN_FRANCISCO_LIGHT:
					if(san_francisco_light == null)
						san_francisco_light = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_light;
				case SAN_FRANCISCO_MEDIUM:
					if(san_francisco_medium == null)
						san_francisco_medium = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_medium;
				case SAN_FRANCISCO_SEMIBOLD:
					if(san_francisco_semibold == null)
						san_francisco_semibold = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_semibold;
				case SAN_FRANCISCO_ITALIC:
					if(san_francisco_italic == null)
						san_francisco_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_italic;
				case SAN_FRANCISCO_LIGHT_ITALIC:
					if(san_francisco_light_italic == null)
						san_francisco_light_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_light_italic;
				case SAN_FRANCISCO_MEDIUM_ITALIC:
					if(san_francisco_medium_italic == null)
						san_francisco_medium_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_medium_italic;
				case SAN_FRANCISCO_SEMIBOLD_ITALIC:
					if(san_francisco_semibold_italic == null)
						san_francisco_semibold_italic = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					return san_francisco_semibold_italic;
				default:
					if(san_francisco == null) {
						san_francisco = Typeface.createFromAsset(context.getAssets(), "fonts/" + name() + ".ttf");
					}
					return san_francisco;
			}
		}
	}
}

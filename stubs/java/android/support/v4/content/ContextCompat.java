/*
 * Stand-in for the support library's ContextCompat, which no registry here serves as a jar:
 * only the call that ViewHelper makes, answered by the platform.
 */
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class ContextCompat {

	public static Drawable getDrawable(Context context, int id) {
		// Always Context.getDrawable; the library falls back below API 21.
		return context.getDrawable(id);
	}
}

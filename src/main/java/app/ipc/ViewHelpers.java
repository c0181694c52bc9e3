/*
 * Static helpers that fetch the named sRGB color space and set a view's tooltip text; doNothing
 * has an empty body.
 */
package app.ipc;

import android.graphics.ColorSpace;
import android.view.View;

public final class ViewHelpers
{
	public static ColorSpace getSrgbColorSpace()
	{
		return ColorSpace.get(ColorSpace.Named.SRGB);
	}

	public static void doNothing()
	{

	}

	public static void setTooltip(CharSequence tooltip, View view)
	{
		view.setTooltipText(tooltip);
	}
}

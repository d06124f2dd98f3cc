package guestbook2;

import java.awt.Color;

/**
 * Builds layouts from the settings.
 */
public class LayoutFactory {

	/**
	 * @return The layout that the settings LAYOUT.COLORS (hex colors separated by ","),
	 *         LAYOUT.STYLE.PARAMS (the seven style values in order) and LAYOUT.CAPTCHA.ALIGNMENT
	 *         give.
	 */
	public static GuestbookLayout createDefaultLayout(Settings settings) {
		GuestbookLayout layout = new GuestbookLayout();
		String[] colors = settings.getString("LAYOUT.COLORS").split(",");
		layout.colors = new Color[colors.length];
		for (int i = 0; i < colors.length; i++) {
			layout.colors[i] = Color.decode("#" + colors[i].trim());
		}
		String[] params = settings.getString("LAYOUT.STYLE.PARAMS").split(",");
		int[] values = new int[params.length];
		for (int i = 0; i < params.length; i++) {
			values[i] = Integer.parseInt(params[i].trim());
		}
		layout.secondStyleParam = values[0];
		layout.thirdStyleParam = values[1];
		layout.sixthStyleParam = values[2];
		layout.seventhStyleParam = values[3];
		layout.eighthStyleParam = values[4];
		layout.ninthStyleParam = values[5];
		layout.tenthStyleParam = values[6];
		layout.captchaAlignment = settings.getString("LAYOUT.CAPTCHA.ALIGNMENT");
		return layout;
	}
}

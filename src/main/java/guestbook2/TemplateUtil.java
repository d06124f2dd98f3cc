package guestbook2;

/**
 * Fills the templates of the settings.
 */
public class TemplateUtil {

	/**
	 * @return The template with each "{i}" replaced by params[i].
	 */
	public static String format(String template, String[] params) {
		String result = template;
		for (int i = 0; i < params.length; i++) {
			result = result.replace("{" + i + "}", params[i]);
		}
		return result;
	}
}

package libs;

public class Smileys {
	
	private static final String[] smileys = {":)", ":D", "=]", "*ROFL*", ":P", ":-|", "*SORRY*", ";)", "*YES*", ":-\\", ";D", "*SHINY*", ":-*", "8-)", "*LOL*"};

	// replaces known "/aN/" codes with smileys and strips the remaining codes up to 150
	public static String parse(String text) {
		int i;
		
		// Codes are 1-based, so /a1/ gives smileys[0]. This loop must run before the stripping
		// loop below.
		for (i=1; i<=smileys.length; i++) {
			text = text.replace("/a"+i+"/", smileys[i-1]);
		}
		for (i=1; i<=150; i++) {
			text = text.replace("/a"+i+"/", "");
		}
		return text;
	}
}

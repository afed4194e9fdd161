package unnamed;

/** Fills keys in text.
 */
public class TextFormat {
    /**
     * Returns text with each occurrence of key replaced by value.
     */
    public static String format(String text, String key, String value) {
        StringBuffer    result  = new StringBuffer();
        int             start   = 0;
        int             found;

        while ((found = text.indexOf(key, start)) >= 0) {
            result.append(text.substring(start, found)).append(value);
            start   = found + key.length();
        }
        return result.append(text.substring(start)).toString();
    }
} // TextFormat

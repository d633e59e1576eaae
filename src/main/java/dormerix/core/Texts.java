package dormerix.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The game's texts, one properties file per language: /texts_<language>.properties.
 */
public final class Texts {

    private Properties[] languages;

    public Texts(int languageCount) {
        languages = new Properties[languageCount];
        for (int i = 0; i < languageCount; i++) {
            languages[i] = new Properties();
            InputStream in = Texts.class.getResourceAsStream("/texts_" + i + ".properties");
            if (in == null) {
                ErrorLog.report(1, "No texts for language " + i);
                continue;
            }
            try {
                languages[i].load(new InputStreamReader(in, "UTF-8"));
                in.close();
            } catch (IOException e) {
                ErrorLog.report(1, "Texts for language " + i + " unreadable");
            }
        }
    }

    /**
     * Returns the text of id in the language, or the id itself when it has none.
     */
    public String get(int language, String id) {
        return languages[language].getProperty(id, id);
    }
}

/*
 * Posts form requests through FormPost to baseUrl with the current token. Both calls swallow any
 * exception and return null, so null comes back whenever posting throws.
 */
package unnamed;

import java.util.Random;

public final class ApiClient {
    public String baseUrl;

    public ApiClient(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    private static final Random random = new Random();
    public String token = "";

    public final String getCategories() {
        FormPost c = new FormPost(baseUrl, token);
        c.addParam("type", "0");
        String res = null;
        try {
            res = c.post("GetCategories");
        } catch (final Exception e) {
        }
        return res;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String execute(String actionName, String s, String imageData) {
        FormPost c = new FormPost(baseUrl, token);
        // Concatenating with an empty string turns a null action name into the text null.
        c.addParam("action", "" + actionName);
        c.addParam("param", s);
        c.addParam("image", imageData);
        String res = null;
        try {
            res = c.post("Execute");
        } catch (final Exception e) {
        }
        return res;
    }

}

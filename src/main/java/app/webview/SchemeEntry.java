/*
 * Serves as an entry in CustomWebViewClient's scheme table; its constructor takes two scheme
 * strings and stores no fields.
 */
package app.webview;

/**
 * 通信实体
 */
public class SchemeEntry {
    public SchemeEntry(String appScheme, String scheme) {
    }
}

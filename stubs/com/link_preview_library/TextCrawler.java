// Replacement for link_preview_library's TextCrawler: fetches a page with jsoup in the background
// and reads its title, description and image (og: tags, else <title>, description meta, first img).
package com.link_preview_library;

import android.os.AsyncTask;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class TextCrawler {

    public void makePreview(LinkPreviewCallback callback, String url) {
        callback.onPre();
        new AsyncTask<Void, Void, SourceContent>() {
            @Override
            protected SourceContent doInBackground(Void... voids) {
                SourceContent content = new SourceContent();
                try {
                    Document doc = Jsoup.connect(url).timeout(15000).userAgent("Mozilla/5.0").followRedirects(true).get();
                    content.finalUrl = doc.location();
                    content.title = first(meta(doc, "meta[property=og:title]"), doc.title());
                    content.description = first(meta(doc, "meta[property=og:description]"), meta(doc, "meta[name=description]"));
                    Element og = doc.selectFirst("meta[property=og:image]");
                    String image = og != null ? og.absUrl("content") : "";
                    if (image.isEmpty()) {
                        Element img = doc.selectFirst("img[src]");
                        if (img != null) image = img.absUrl("src");
                    }
                    if (!image.isEmpty()) content.images.add(image);
                } catch (Exception e) {
                    content.finalUrl = "";
                }
                return content;
            }

            @Override
            protected void onPostExecute(SourceContent content) {
                callback.onPos(content, content.finalUrl.isEmpty());
            }
        }.execute();
    }

    private static String meta(Document doc, String query) {
        Element e = doc.selectFirst(query);
        return e == null ? "" : e.attr("content").trim();
    }

    private static String first(String preferred, String other) {
        return preferred.trim().isEmpty() ? other : preferred.trim();
    }
}

// Replacement for link_preview_library's SourceContent: what a page preview holds; fields stay ""
// when the page could not be read.
package com.link_preview_library;

import java.util.ArrayList;
import java.util.List;

public class SourceContent {
    String finalUrl = "", title = "", description = "";
    final List<String> images = new ArrayList<>();

    public String getFinalUrl() {
        return finalUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public List<String> getImages() {
        return images;
    }
}

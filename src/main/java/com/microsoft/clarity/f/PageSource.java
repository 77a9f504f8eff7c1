/*
 * Supplies the current page's metadata, title and URL to callers.
 */
package com.microsoft.clarity.f;

import com.microsoft.clarity.models.PageMetadata;

public interface PageSource {
    PageMetadata getPageMetadata();

    String getPageTitle();

    String getPageUrl();
}

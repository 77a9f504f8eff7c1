/*
 * What DownloadManager reports: a failed response or rename, too little space, or any IOException.
 */
package com.telrofen.welcome_sdk.commons.exceptions;

public enum LibraryDownloadError {
    NO_STORAGE_SPACE,
    NO_INTERNET,
    DOWNLOAD_FAILED
}

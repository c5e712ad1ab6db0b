package ru.valvonex.sdk.download.model;

/**
 * Download error kinds seen by SDK users; the names match the SDK's internal download errors one to one.
 */
public enum IviDownloadErrorType {
    NONE,
    UNKNOWN,
    NETWORK_ERROR,
    OUT_OF_FREE_SPACE_ERROR,
    WIFI_ONLY_ERROR,
    GIVE_UP_RETRY_ERROR,
    MANIFEST_PARSING_ERROR,
    DESTINATION_FILE_NOT_FOUND,
    LICENSE_LOAD_ERROR
}

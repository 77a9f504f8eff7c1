/*
 * Boolean checks on assets, events, payloads and sessions. The event and session checks also take
 * an UploadCallback, and a payload is checked by its name and raw bytes.
 */
package com.microsoft.clarity.l;

import com.microsoft.clarity.i.AssetSource;
import com.microsoft.clarity.models.AssetType;
import com.microsoft.clarity.models.ingest.SessionEvent;

public interface UploadValidator {
    boolean isValidAsset(AssetType assetType, AssetSource assetSource, String assetName);

    boolean isValidEvent(SessionEvent event, UploadCallback callback);

    boolean isValidPayload(String payloadName, byte[] payload);

    boolean isValidSession(String sessionId, UploadCallback callback);
}

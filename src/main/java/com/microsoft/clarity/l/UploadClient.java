/*
 * Network contract for sending a session. requestUploadUrls returns upload URLs for a session and
 * payload as a Map and may fail with IOException, JSONException or UploadException. The upload
 * methods return a boolean result, and uploadPayload declares no checked exceptions.
 */
package com.microsoft.clarity.l;

import com.microsoft.clarity.c.UploadException;
import com.microsoft.clarity.models.SessionMetadata;
import com.microsoft.clarity.models.ingest.AssetMetadata;
import com.microsoft.clarity.models.ingest.SerializedSessionPayload;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;

public interface UploadClient {
    Map requestUploadUrls(String sessionId, String payloadId, ArrayList payloadMetadata) throws IOException, JSONException, UploadException;

    boolean uploadAsset(SessionMetadata sessionMetadata, String url, byte[] data, AssetMetadata assetMetadata) throws IOException;

    boolean uploadContent(String sessionId, String url, String content, byte[] data) throws IOException;

    boolean uploadPayload(SerializedSessionPayload payload, SessionMetadata sessionMetadata);
}

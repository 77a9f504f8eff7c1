/*
 * Persistence contract for recorded sessions. The add methods store analytics, mutation and web
 * view events under a PayloadMetadata, which savePayloadMetadata, loadPayload and removePayload
 * also manage. Assets are saved, read, listed and deleted for each session by type and name.
 * Session metadata is saved, updated and read by id, and getSessionCount reports how many sessions
 * are stored.
 */
package com.microsoft.clarity.k;

import com.microsoft.clarity.i.AssetSource;
import com.microsoft.clarity.models.AssetType;
import com.microsoft.clarity.models.PayloadMetadata;
import com.microsoft.clarity.models.SessionMetadata;
import com.microsoft.clarity.models.ingest.SerializedSessionPayload;
import com.microsoft.clarity.models.ingest.WebViewAnalyticsEvent;
import com.microsoft.clarity.models.ingest.WebViewMutationEvent;
import com.microsoft.clarity.models.ingest.analytics.AnalyticsEvent;
import com.microsoft.clarity.models.ingest.mutation.BaseMutationEvent;
import com.microsoft.clarity.models.repositories.RepositoryAsset;
import com.microsoft.clarity.models.repositories.RepositoryAssetMetadata;

import java.io.FileNotFoundException;
import java.util.List;

public interface SessionStorage {
    void addAnalyticsEvent(PayloadMetadata payloadMetadata, AnalyticsEvent event);

    void addMutationEvent(PayloadMetadata payloadMetadata, BaseMutationEvent event);

    void addWebViewAnalyticsEvent(PayloadMetadata payloadMetadata, WebViewAnalyticsEvent event);

    void addWebViewMutationEvent(PayloadMetadata payloadMetadata, WebViewMutationEvent event);

    void deleteAsset(AssetType assetType, String assetName, String sessionId);

    /**
     * Declares FileNotFoundException, so callers must handle the case where no asset exists for
     * the given type, name and session.
     */
    RepositoryAsset getAsset(AssetType assetType, String assetName, String sessionId) throws FileNotFoundException;

    List<RepositoryAssetMetadata> getAssetMetadata(String sessionId);

    int getSessionCount();

    SessionMetadata getSessionMetadata(String sessionId);

    SerializedSessionPayload loadPayload(boolean removePayload, PayloadMetadata payloadMetadata);

    void removePayload(PayloadMetadata payloadMetadata);

    /**
     * The arguments come in the order session id, name, type, while getAsset and deleteAsset take
     * type, name, session id; keep the order right when calling.
     */
    void saveAsset(String sessionId, String assetName, AssetType assetType, AssetSource assetSource);

    void savePayloadMetadata(String sessionId, PayloadMetadata payloadMetadata);

    void saveSessionMetadata(SessionMetadata sessionMetadata);

    void updateSessionMetadata(String sessionId, SessionMetadata sessionMetadata);
}

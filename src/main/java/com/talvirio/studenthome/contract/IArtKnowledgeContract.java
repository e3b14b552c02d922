/*
 * Pairs the art-knowledge presenter with its view. The presenter fetches video pages and reports
 * play start and stop, and the view is called back with a page, an error message or a network
 * failure.
 */
package com.talvirio.studenthome.contract;

import com.talvirio.studenthome.bean.ArtKnowledgeVideoBean;

public interface IArtKnowledgeContract {

    interface IArtKnowledgePresenter {

        void requestArtKnowledgeData(String userId, int page);

        void requestPlayVideo(String userId, int videoId, int source);

        void requestStopPlayVideo(String userId, int videoId, int percentage);
    }

    interface IArtKnowledgeView {

        void getDataSuccess(ArtKnowledgeVideoBean data);

        void getDataFail(String message);

        void onNetFail();
    }
}

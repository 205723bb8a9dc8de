/*
 * Reply screen. It reuses PublishTopic's sending logic with its own layout and sends the replied
 * topic's id as father_topic_id.
 */
package com.renbetix.education.activity.main.circle;

import com.renbetix.education.R;

/**
 * 评论话题：与发表话题相同，但以所评论的话题（extra "id"）为 father_topic_id.
 */
public class CircleTalkActivity extends PublishTopic {

    @Override
    protected int getLayout() {
        // This layout must still contain contentEdit and commit, because PublishTopic.onCreate
        // looks them up.
        return R.layout.circle_talk_layout;
    }

    @Override
    protected int getFatherTopicId() {
        // A missing "id" extra yields 0, which posts a new topic instead of a reply.
        return getIntent().getIntExtra("id", 0);
    }
}

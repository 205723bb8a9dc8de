/*
 * Serializable data holder for one post and its discussion entry. The post is described by the
 * agent, user, topic, counter and text fields. The talk-prefixed fields describe a single reply,
 * and childList nests further CircleInfo instances. Values are stored and returned exactly as
 * given, with no validation, parsing or derived state. Times and image data stay plain strings.
 */
package com.renbetix.education.support.entity;

import java.io.Serializable;
import java.util.List;

public class CircleInfo implements Serializable {
    /**
     * Group of fields describing the post. Counts are ints starting at 0, and texts stay null
     * until their setters run.
     */
    private int agentId;
    private int userId;
    private int subTopicNum;
    private int likeNum;
    private int topicId;
    private String agentName;
    private String userName;
    private String address;
    private String avatar;
    private String title;
    private String createTime;
    private String content;
    private String images;

    /**
     * Group of fields describing a reply. talkTime, talkLikeNum and talkAvatar are public, so code
     * can read or write them directly as well as through their accessors.
     */
    public String talkTime;
    private String sendPicture;
    private String agentAvatar;
    public int talkLikeNum;
    public String talkAvatar;
    private int talkCount;
    private String talkName;
    private String talkContent;
    private String talkImages;
    /**
     * Holds other CircleInfo instances, so a post can carry a tree of replies. Java serialization
     * of this object also walks this list, so the List implementation stored here must itself be
     * serializable.
     */
    private List<CircleInfo> childList;
    /**
     * Plain int with no range check. Whatever value the setter receives is returned unchanged.
     */
    private int  isLike;
    private int candel;
    private int talkId;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show
     * through getChildList.
     */
    public void setChildList(List<CircleInfo> childList){
        this.childList = childList;
    }
    /**
     * Returns null until setChildList has been called.
     */
    public List<CircleInfo> getChildList(){
        return childList;
    }
    public void setIsLike(int isLike){
        this.isLike = isLike;
    }
    public int getIsLike(){
        return isLike;
    }
    public void setCandel(int candel){
        this.candel = candel;
    }
    public int getCandel(){
        return candel;
    }
    public void setTalkId(int talkId){
        this.talkId = talkId;
    }
    public int getTalkId(){
        return talkId;
    }
    /**
     * Writes the public talkLikeNum field, the same storage a direct field assignment would
     * change.
     */
    public void setTalkLikeNum(int talkLikeNum) {
        this.talkLikeNum = talkLikeNum;
    }
    public int getTalkLikeNum(){
        return talkLikeNum;
    }
    public void setTalkAvatar(String talkAvatar){
        this.talkAvatar = talkAvatar;
    }
    public String getTalkAvatar(){
        return talkAvatar;
    }
    public void setTalkTime(String talkTime){
        this.talkTime = talkTime;
    }
    public String getTalkTime() {
        return talkTime;
    }
    public void setSendPicture(String sendPicture){
        this.sendPicture = sendPicture;
    }
    public String getSendPicture() {
        return sendPicture;
    }
    public void setTalkCount(int talkCount){
        this.talkCount = talkCount;
    }
    public int getTalkCount() {
        return talkCount;
    }
    public void setTalkName(String talkName){
        this.talkName = talkName;
    }
    public void setTalkContent(String talkContent){
        this.talkContent = talkContent;
    }
    public void setTalkImages(String talkImages){
        this.talkImages = talkImages;
    }
    public void setAgentAvatar(String agentAvatar){
        this.agentAvatar = agentAvatar;
    }
    public String getTalkName() {
        return talkName;
    }
    public String getTalkContent(){
        return talkContent;
    }
    public String getTalkImages(){
        return talkImages;
    }
    public String getAgentAvatar(){
        return agentAvatar;
    }
    /**
     * The setters and getters from here down each read or write exactly one post field, with no
     * side effects.
     */
    public void setAgentId(int agentId) {
        this.agentId = agentId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setSubTopicNum(int subTopicNum) {
        this.subTopicNum = subTopicNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public int getAgentId() {
        return agentId;
    }

    public int getUserId() {
        return userId;
    }

    public int getSubTopicNum() {
        return subTopicNum;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public int getTopicId() {
        return topicId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getUserName() {
        return userName;
    }

    public String getAddress() {
        return address;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getTitle() {
        return title;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getImages() {
        return images;
    }
}

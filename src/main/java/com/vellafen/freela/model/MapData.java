/*
 * Bean for one map point that can travel in Intents in two ways. It is Serializable through its
 * version id, and Parcelable through the Parcel constructor, CREATOR and writeToParcel. All
 * seventeen fields are Strings, so the parcel is a flat run of seventeen writeString calls that
 * are read back by readString in the same order. Every field has a getter and setter, which
 * fastjson uses by name.
 */
package com.vellafen.freela.model;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;

/**
 * An AR gift point on the map (a row of the map cloud table: the _ properties, plus the topic's
 * data); filled by fastjson, the _ properties by hand. Goes through Intents as Serializable lists
 * and as Parcelable lists.
 */
public class MapData implements Serializable, Parcelable {

    /**
     * Version id for the Serializable path; it is unrelated to the parcel layout.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nine underscore-prefixed fields, _id through _district, come first, followed by the eight
     * topic-related fields. All are Strings, including _location and collectNum.
     */
    private String _id;
    private String _location;
    private String _name;
    private String _address;
    private String _createtime;
    private String _updatetime;
    private String _province;
    private String _city;
    private String _district;
    private String topicId;
    private String userId;
    private String pictureCode;
    private String lbsOnly;
    private String detilschartUrl;
    private String topicPublisher;
    private String topicPublisherIcon;
    private String collectNum;

    /**
     * No-argument constructor for fastjson and for building instances by hand; CREATOR uses the
     * Parcel constructor instead.
     */
    public MapData() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding, removing or
     * reordering a field in only one of the two methods shifts every later value; for example,
     * dropping the _name read here would put the address into _name.
     */
    protected MapData(Parcel in) {
        _id = in.readString();
        _location = in.readString();
        _name = in.readString();
        _address = in.readString();
        _createtime = in.readString();
        _updatetime = in.readString();
        _province = in.readString();
        _city = in.readString();
        _district = in.readString();
        topicId = in.readString();
        userId = in.readString();
        pictureCode = in.readString();
        lbsOnly = in.readString();
        detilschartUrl = in.readString();
        topicPublisher = in.readString();
        topicPublisherIcon = in.readString();
        collectNum = in.readString();
    }

    /**
     * Parcelable looks up this public static CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray allocates the typed array used when whole lists or arrays are
     * unparcelled.
     */
    public static final Creator<MapData> CREATOR = new Creator<MapData>() {
        @Override
        public MapData createFromParcel(Parcel in) {
            return new MapData(in);
        }

        @Override
        public MapData[] newArray(int size) {
            return new MapData[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the seventeen Strings in declaration order. Null fields pass through, since
        // writeString and readString both carry null.
        dest.writeString(_id);
        dest.writeString(_location);
        dest.writeString(_name);
        dest.writeString(_address);
        dest.writeString(_createtime);
        dest.writeString(_updatetime);
        dest.writeString(_province);
        dest.writeString(_city);
        dest.writeString(_district);
        dest.writeString(topicId);
        dest.writeString(userId);
        dest.writeString(pictureCode);
        dest.writeString(lbsOnly);
        dest.writeString(detilschartUrl);
        dest.writeString(topicPublisher);
        dest.writeString(topicPublisherIcon);
        dest.writeString(collectNum);
    }

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String _location) {
        this._location = _location;
    }

    public String get_name() {
        return _name;
    }

    public void set_name(String _name) {
        this._name = _name;
    }

    public String get_address() {
        return _address;
    }

    public void set_address(String _address) {
        this._address = _address;
    }

    public String get_createtime() {
        return _createtime;
    }

    public void set_createtime(String _createtime) {
        this._createtime = _createtime;
    }

    public String get_updatetime() {
        return _updatetime;
    }

    public void set_updatetime(String _updatetime) {
        this._updatetime = _updatetime;
    }

    public String get_province() {
        return _province;
    }

    public void set_province(String _province) {
        this._province = _province;
    }

    public String get_city() {
        return _city;
    }

    public void set_city(String _city) {
        this._city = _city;
    }

    public String get_district() {
        return _district;
    }

    public void set_district(String _district) {
        this._district = _district;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPictureCode() {
        return pictureCode;
    }

    public void setPictureCode(String pictureCode) {
        this.pictureCode = pictureCode;
    }

    /**
     * lbsOnly stays a String; nothing here converts it to a boolean.
     */
    public String getLbsOnly() {
        return lbsOnly;
    }

    public void setLbsOnly(String lbsOnly) {
        this.lbsOnly = lbsOnly;
    }

    public String getDetilschartUrl() {
        return detilschartUrl;
    }

    public void setDetilschartUrl(String detilschartUrl) {
        this.detilschartUrl = detilschartUrl;
    }

    public String getTopicPublisher() {
        return topicPublisher;
    }

    public void setTopicPublisher(String topicPublisher) {
        this.topicPublisher = topicPublisher;
    }

    public String getTopicPublisherIcon() {
        return topicPublisherIcon;
    }

    public void setTopicPublisherIcon(String topicPublisherIcon) {
        this.topicPublisherIcon = topicPublisherIcon;
    }

    /**
     * collectNum is also a String, so any arithmetic on it needs parsing first.
     */
    public String getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(String collectNum) {
        this.collectNum = collectNum;
    }
}

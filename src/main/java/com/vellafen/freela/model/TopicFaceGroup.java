package com.vellafen.freela.model;

/**
 * Answer of the face service's group call (ret 0 = success); filled by fastjson.
 */
public class TopicFaceGroup {

    private int ret;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }
}

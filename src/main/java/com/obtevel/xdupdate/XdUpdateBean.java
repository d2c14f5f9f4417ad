/*
 * Serializable holder for update details: size, note, url, md5, update type and version name and
 * code.
 */
package com.obtevel.xdupdate;

import java.io.Serializable;

public class XdUpdateBean implements Serializable {
  public int size;
  public String note;
  public String url;
  public String md5;
  public int updateType;

  public String versionName;
  public int versionCode;
}

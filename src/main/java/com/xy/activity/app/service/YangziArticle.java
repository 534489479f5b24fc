package com.xy.activity.app.service;

import java.io.Serializable;

/**
 * Article of a YangziPlate. YangziPlate writes its article list with Parcel.writeValue, which
 * needs the elements to be Serializable.
 */
public class YangziArticle implements Serializable {
}

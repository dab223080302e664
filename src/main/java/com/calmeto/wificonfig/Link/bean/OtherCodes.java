/*
 * An empty Serializable type; its instances carry no fields.
 */
package com.calmeto.wificonfig.Link.bean;

import java.io.Serializable;

public class OtherCodes implements Serializable {
}

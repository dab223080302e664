// Stand-in for the codbking date picker's DateType (com.codbking.widget.bean): which fields the picker shows.
package com.codbking.widget.bean;

public enum DateType {
    TYPE_YMD,
    TYPE_YM,
    TYPE_Y
}

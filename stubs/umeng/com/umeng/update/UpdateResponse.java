package com.umeng.update;

/**
 * Stand-in for the vendor's update SDK: an available update; the stand-in never has one.
 */
public class UpdateResponse {
}

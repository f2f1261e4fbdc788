package com.jalralin.collagemaker.photoproc.model;

/**
 * Model half of the image presenters; it holds no state of its own, since the items live in
 * ItemHolder.
 */
public class PhotoProcModel {
}

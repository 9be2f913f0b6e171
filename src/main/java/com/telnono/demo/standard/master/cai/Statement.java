/*
 * Keeps the statement being filled in behind one static reference, so every picture screen works
 * on the same three lists of pictures.
 */
package com.telnono.demo.standard.master.cai;

import java.util.ArrayList;
import java.util.List;

/**
 * The statement being filled in. current is set by CaiActivity and read and extended by the
 * picture screens; the lists are edited in place.
 */
public class Statement {

    /**
     * Starts as null, so anything that reads it before it is set gets null.
     */
    public static Statement current;

    public List<Picture> picturesA = new ArrayList<>();
    public List<Picture> picturesB = new ArrayList<>();
    public List<Picture> caiMScans = new ArrayList<>();
}

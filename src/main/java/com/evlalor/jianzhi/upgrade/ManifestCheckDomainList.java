/*
 * Response model for the manifest check: a list of entries, each with a manifest URL and an ID.
 * UpgradeDek walks the entries in order, stops after ID 0, and installs only ID 0 downloads.
 */
package com.evlalor.jianzhi.upgrade;

import java.util.ArrayList;

/**
 * @description --请求检查mainfest list
 */
public class ManifestCheckDomainList {
    public ArrayList<ManifestCheckDomain> list;

    public static class ManifestCheckDomain{
        public int code;
        public String manifestUrl;
        public int ID;
    }
}

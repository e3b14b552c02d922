// Stand-in for XBanner's Transformer: the page-change animations a banner can be given. Default is
// the plain slide.
package com.stx.xhb.xbanner.transformers;

public enum Transformer {
    Default
}

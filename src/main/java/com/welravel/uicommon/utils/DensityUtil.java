package com.welravel.uicommon.utils;

/**
 * The base DensityUtil under the uicommon package: {@code dip2px}, {@code px2dip},
 * {@code getScreenWidth}.
 */
public class DensityUtil extends com.welravel.base.utils.DensityUtil {
}

package com.cyvatix.mergeSdk.merge.param;

/**
 * Share request. The ElsaVia channel offers no share, so nothing is read from it.
 */
public class ShareParams {
}

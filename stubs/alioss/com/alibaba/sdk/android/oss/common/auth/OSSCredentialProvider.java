// Stand-in for the Aliyun OSS Android SDK: source of the credentials that OSSClient asks for
// before every request.
package com.alibaba.sdk.android.oss.common.auth;

import com.alibaba.sdk.android.oss.ClientException;

public interface OSSCredentialProvider {

    OSSFederationToken getFederationToken() throws ClientException;
}

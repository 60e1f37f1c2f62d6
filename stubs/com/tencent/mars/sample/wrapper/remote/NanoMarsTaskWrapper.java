// Stand-in for Tencent Mars's sample wrapper, which Maven Central does not serve.
package com.tencent.mars.sample.wrapper.remote;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.tencent.mars.sample.wrapper.TaskProperty;

/** A task whose request and response are protobuf messages, sent by MarsServiceProxy. */
public abstract class NanoMarsTaskWrapper<T extends Message.Builder, R extends Message.Builder> {
    protected T request;
    protected R response;

    public NanoMarsTaskWrapper(T request, R response) {
        this.request = request;
        this.response = response;
    }

    /** Mars sends host and path over the short link only, which the stand-in does not have. */
    public void setHttpRequest(String host, String path) {
    }

    public abstract void onPreEncode(T request);

    public abstract void onPostDecode(R response);

    /** errType 0: the answer was decoded; any other value: it was not. */
    public abstract void onTaskEnd(int errType, int errCode);

    int cmdId() {
        return getClass().getAnnotation(TaskProperty.class).cmdID();
    }

    byte[] encode() {
        onPreEncode(request);
        return request.build().toByteArray();
    }

    void decode(byte[] body) throws InvalidProtocolBufferException {
        response.mergeFrom(body);
        onPostDecode(response);
    }
}

package com.tencent.mtt.video.export.taf.jce;

/**
 * Stand-in for the video player engine's (a host program's) copy of the JCE codec: the same
 * tagged-field structs as com.qq.taf.jce.
 */
public abstract class JceStruct extends com.qq.taf.jce.JceStruct
{
}

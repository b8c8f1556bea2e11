package com.syverio.client.api.unity3d;

/**
 * Unity3D 适配器，实现类按类名加载（本包不带）
 */
public interface IUnity3DAdapter {
}

package com.sylarex.smartPartner.enumdata;

/**
 * @annotation :编辑状态
 */
public enum SceneEditType {
    /**
     * SCENE_NOTHING is the idle state; only one edit mode applies at a time.
     */
    SCENE_NOTHING,//无动作
    SCENE_DEL,//删除
    SCENE_SORT,//排序
}

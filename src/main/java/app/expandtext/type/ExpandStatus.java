package app.expandtext.type;

/**
 * 展开状态
 */

public
enum ExpandStatus {
    //展开
    STATUS_EXPAND,
    //收起
    STATUS_CONTRACT
}

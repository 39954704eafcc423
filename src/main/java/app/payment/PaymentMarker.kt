package app.payment

/**
 * 空的标记接口
 */
interface PaymentMarker

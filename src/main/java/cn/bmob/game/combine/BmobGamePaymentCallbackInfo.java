/*
 * Declares a type with no fields or methods, so its instances carry no data.
 */
package cn.bmob.game.combine;

public class BmobGamePaymentCallbackInfo {
}

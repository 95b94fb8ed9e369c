/*
 * Stand-in for afinal's AjaxParams (request parameters). The app only passes it through
 * (RemoteDataUtil) and never puts a value in it, so it holds none; FinalHttp sends the url as given.
 */
package net.tsz.afinal.http;

public class AjaxParams {
}

// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in client has no options to set.
package com.baidu.location;

public class LocationClientOption {
}

// Stand-in for the Facebook SDK's Graph response: what a request answers (there is no Graph server,
// so it carries no data).
package com.facebook;

public class GraphResponse {
}

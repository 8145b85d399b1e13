package com.selrimex.mt.swing;

import java.awt.Component;

/**
 * Hidden dummy component used for image observing.
 */
final class HiddenComponent extends Component {

}

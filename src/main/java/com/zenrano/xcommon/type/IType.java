package com.zenrano.xcommon.type;

import javax.swing.ImageIcon;

/**
 * A type code shown in tables with its icon.
 */
public interface IType {

    short getType();

    ImageIcon getTypeIcon();
}

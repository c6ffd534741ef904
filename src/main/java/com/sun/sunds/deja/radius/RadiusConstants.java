package com.sun.sunds.deja.radius;

/**
 * Constants of the RADIUS panels. The map types are used as literals:
 * 1 remote user, 2 NAS.
 */
public interface RadiusConstants {
}

/*
 * Defines two sets of top-level Compose Color constants, one suffixed Light and one Dark, each
 * named after a Material 3 color role such as primary, surface or error. Each hex literal is
 * packed ARGB and begins with ff, so every color here is fully opaque. These are plain immutable
 * vals with no logic, and nothing in this file chooses between the two sets.
 */
package com.quaretia.empower.passenger.core.ui.theme

import androidx.compose.ui.graphics.Color

val primaryLight = Color(0xFF004B93)
val onPrimaryLight = Color(0xffffffff)
val primaryContainerLight = Color(0xFF316FC2)
val onPrimaryContainerLight = Color(0xffffffff)
/**
 * Same value as primaryLight, so primary, secondary and tertiary look identical in the light set,
 * and the tertiary group below repeats this.
 */
val secondaryLight = Color(0xFF004B93) 
val onSecondaryLight = Color(0xffffffff)
val secondaryContainerLight = Color(0xFF316FC2)
val onSecondaryContainerLight = Color(0xffffffff)
val tertiaryLight = Color(0xFF004B93) 
val onTertiaryLight = Color(0xffffffff)
val tertiaryContainerLight = Color(0xFF316FC2)
val onTertiaryContainerLight = Color(0xffffffff)
val errorLight = Color(0xffba1a1a)
val onErrorLight = Color(0xffffffff)
val errorContainerLight = Color(0xffffdad6)
val onErrorContainerLight = Color(0xff410002)
/**
 * Background and surface both use the library's Color.White constant rather than a hex literal.
 */
val backgroundLight = Color.White
val onBackgroundLight = Color(0xff191c21)
val surfaceLight = Color.White
val onSurfaceLight = Color(0xff191c21)
val surfaceVariantLight = Color(0xffe2e5e9)
val onSurfaceVariantLight = Color(0xff424751)
val outlineLight = Color(0xff727783)
val outlineVariantLight = Color(0xffc2c6d3)
val scrimLight = Color(0xff000000)
val inverseSurfaceLight = Color(0xff2e3036)
val inverseOnSurfaceLight = Color(0xfff0f0f8)
/**
 * Same value as secondaryDark and tertiaryDark.
 */
val inversePrimaryLight = Color(0xFFA9C7FF) 
val surfaceDimLight = Color(0xffd9d9e1)
val surfaceBrightLight = Color(0xfff9f9ff)
val surfaceContainerLowestLight = Color(0xffffffff)
val surfaceContainerLowLight = Color(0xfff2f3fb)
val surfaceContainerLight = Color(0xffededf5)
val surfaceContainerHighLight = Color(0xffe7e8ef)
val surfaceContainerHighestLight = Color(0xffe1e2e9)


/**
 * The dark set follows, with one entry for each light role, in the same order.
 */
val primaryDark = Color(0xFF2388FF)
val onPrimaryDark = Color(0xfffefcff)
val primaryContainerDark = Color(0xFF0256A8)
val onPrimaryContainerDark = Color(0xfffefcff)
/**
 * Secondary and tertiary share one value here, unlike the light set, where they match primary.
 */
val secondaryDark = Color(0xFFA9C7FF)
val onSecondaryDark = Color(0xff003062)
val secondaryContainerDark = Color(0xFF0256A8)
val onSecondaryContainerDark = Color(0xfffefcff)
val tertiaryDark = Color(0xFFA9C7FF)
val onTertiaryDark = Color(0xff003062)
val tertiaryContainerDark = Color(0xFF0256A8)
val onTertiaryContainerDark = Color(0xfffefcff)
val errorDark = Color(0xffffb4ab)
val onErrorDark = Color(0xff690005)
val errorContainerDark = Color(0xff93000a)
val onErrorContainerDark = Color(0xffffdad6)
val backgroundDark = Color(0xff202038)
val onBackgroundDark = Color(0xffffffff)
val surfaceDark = Color(0xff202038)
val onSurfaceDark = Color(0xffffffff)
val surfaceVariantDark = Color(0xff424751)
val onSurfaceVariantDark = Color(0xffc2c6d3)
val outlineDark = Color(0xff8c919d)
val outlineVariantDark = Color(0xff424751)
val scrimDark = Color(0xff000000)
val inverseSurfaceDark = Color(0xffe1e2e9)
val inverseOnSurfaceDark = Color(0xff2e3036)
val inversePrimaryDark = Color(0xFF165EB0)
val surfaceDimDark = Color(0xff111319)
val surfaceBrightDark = Color(0xff37393f)
val surfaceContainerLowestDark = Color(0xff0c0e13)
val surfaceContainerLowDark = Color(0xff191c21)
/**
 * Container and container-high both reuse the backgroundDark and surfaceDark value, so these
 * levels look the same in the dark set.
 */
val surfaceContainerDark = Color(0xff202038)
val surfaceContainerHighDark = Color(0xff202038)
val surfaceContainerHighestDark = Color(0xff32353a)

package app.theme

import b3.a0_2

import com.dalriria.rizzai.R

import ef.i_2

import h0.f_2

import app.render.h0_2

import w2.m0_2

import z0.u3_2

/**
 * Text styles for AppTheme; every style uses the fontFamily below.
 */
object AppTypography {
    /**
     * Each entry maps one weight to one font file, and roboto_bold is registered for both a0_2.k
     * and a0_2.j_3. The styles below use only a0_2.h (body and headline) and a0_2.i (label and
     * title). The other entries, including sf_compact_rounded at a0_2.g, apply only to text that
     * sets those weights itself.
     */
    val fontFamily =
        f_2.b(
            i_2.a(R.font.roboto_bold, weight = a0_2.k),
            i_2.a(R.font.roboto_bold, weight = a0_2.j_3),
            i_2.a(R.font.roboto_medium, weight = a0_2.i),
            i_2.a(R.font.roboto_regular, weight = a0_2.h),
            i_2.a(R.font.roboto_thin, weight = a0_2.f),
            i_2.a(R.font.sf_compact_rounded, weight = a0_2.g),
        )

    /**
     * Line height runs 4 to 8 above font size, e.g. 12 → 16, 22 → 28, 36 → 44. Only bodySmall,
     * bodyMedium and titleMedium fix a color (h0_2.d_4); the rest leave color unset. titleLarge
     * and the headlines set no letter spacing, and only titleSmall sets lineHeightStyle.
     */
    val typography =
        u3_2(
            bodySmall =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(12),
                    lineHeight = wi.b_2.j(16),
                    letterSpacing = wi.b_2.i(0.4),
                    fontWeight = a0_2.h,
                    color = h0_2.d_4,
                ),
            bodyMedium =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(14),
                    lineHeight = wi.b_2.j(20),
                    letterSpacing = wi.b_2.i(0.25),
                    fontWeight = a0_2.h,
                    color = h0_2.d_4,
                ),
            bodyLarge =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(16),
                    lineHeight = wi.b_2.j(24),
                    letterSpacing = wi.b_2.i(0.15),
                    fontWeight = a0_2.h,
                ),
            labelSmall =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(11),
                    lineHeight = wi.b_2.j(16),
                    letterSpacing = wi.b_2.i(0.5),
                    fontWeight = a0_2.i,
                ),
            labelMedium =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(12),
                    lineHeight = wi.b_2.j(16),
                    letterSpacing = wi.b_2.i(0.5),
                    fontWeight = a0_2.i,
                ),
            labelLarge =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(14),
                    lineHeight = wi.b_2.j(20),
                    letterSpacing = wi.b_2.i(0.1),
                    fontWeight = a0_2.i,
                ),
            titleSmall =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(14),
                    lineHeight = wi.b_2.j(20),
                    letterSpacing = wi.b_2.i(0.1),
                    fontWeight = a0_2.i,
                    lineHeightStyle = h3.f_2(h3.f_2.a_2.a, 0),
                ),
            titleMedium =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(16),
                    lineHeight = wi.b_2.j(24),
                    letterSpacing = wi.b_2.i(0.15),
                    fontWeight = a0_2.i,
                    color = h0_2.d_4,
                ),
            titleLarge =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(22),
                    lineHeight = wi.b_2.j(28),
                    fontWeight = a0_2.i,
                ),
            headlineLarge =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(24),
                    lineHeight = wi.b_2.j(32),
                    fontWeight = a0_2.h,
                ),
            headlineMedium =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(32),
                    lineHeight = wi.b_2.j(40),
                    fontWeight = a0_2.h,
                ),
            headlineSmall =
                m0_2(
                    fontFamily = fontFamily,
                    fontSize = wi.b_2.j(36),
                    lineHeight = wi.b_2.j(44),
                    fontWeight = a0_2.h,
                ),
        )
}

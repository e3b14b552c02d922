/*
 * Part of the native stand-ins (stubs/native): writes an 8-bit grayscale PNG with stored
 * (uncompressed) deflate blocks, so no zlib is needed.
 */
#ifndef PNG_GRAY_H
#define PNG_GRAY_H

#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static uint32_t png_crc_table[256];
static int png_crc_ready = 0;

static uint32_t png_crc(const unsigned char *buf, size_t len, uint32_t crc) {
    size_t i;
    if (!png_crc_ready) {
        uint32_t c, n, k;
        for (n = 0; n < 256; n++) {
            c = n;
            for (k = 0; k < 8; k++) c = (c & 1) ? 0xEDB88320u ^ (c >> 1) : c >> 1;
            png_crc_table[n] = c;
        }
        png_crc_ready = 1;
    }
    crc ^= 0xFFFFFFFFu;
    for (i = 0; i < len; i++) crc = png_crc_table[(crc ^ buf[i]) & 0xFF] ^ (crc >> 8);
    return crc ^ 0xFFFFFFFFu;
}

static void png_put32(unsigned char *p, uint32_t v) {
    p[0] = (unsigned char) (v >> 24);
    p[1] = (unsigned char) (v >> 16);
    p[2] = (unsigned char) (v >> 8);
    p[3] = (unsigned char) v;
}

static int png_chunk(FILE *f, const char *type, const unsigned char *data, uint32_t len) {
    unsigned char head[8], tail[4];
    uint32_t crc;
    png_put32(head, len);
    memcpy(head + 4, type, 4);
    crc = png_crc(head + 4, 4, 0);
    if (len) crc = png_crc(data, len, crc);
    png_put32(tail, crc);
    return fwrite(head, 1, 8, f) == 8 && (len == 0 || fwrite(data, 1, len, f) == len) && fwrite(tail, 1, 4, f) == 4;
}

/* pixels: height rows of width bytes, row stride `stride`. Returns 1 on success. */
static int png_write_gray(const char *path, const unsigned char *pixels, int width, int height, int stride) {
    size_t raw_len = (size_t) (width + 1) * (size_t) height;
    size_t blocks = raw_len / 65535 + 1;
    size_t z_len = 2 + raw_len + blocks * 5 + 4;
    unsigned char *raw = malloc(raw_len), *z = malloc(z_len), ihdr[13];
    size_t pos = 0, left = raw_len, off = 0;
    uint32_t a = 1, b = 0;
    int y, ok;
    FILE *f;
    static const unsigned char sig[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};
    if (!raw || !z) {
        free(raw);
        free(z);
        return 0;
    }
    for (y = 0; y < height; y++) {
        raw[(size_t) y * (width + 1)] = 0;
        memcpy(raw + (size_t) y * (width + 1) + 1, pixels + (size_t) y * stride, (size_t) width);
    }
    z[pos++] = 0x78;
    z[pos++] = 0x01;
    do {
        size_t n = left > 65535 ? 65535 : left;
        z[pos++] = (unsigned char) (left <= 65535 ? 1 : 0);
        z[pos++] = (unsigned char) (n & 0xFF);
        z[pos++] = (unsigned char) (n >> 8);
        z[pos++] = (unsigned char) (~n & 0xFF);
        z[pos++] = (unsigned char) ((~n >> 8) & 0xFF);
        memcpy(z + pos, raw + off, n);
        pos += n;
        off += n;
        left -= n;
    } while (left > 0);
    for (off = 0; off < raw_len; off++) {
        a = (a + raw[off]) % 65521;
        b = (b + a) % 65521;
    }
    png_put32(z + pos, (b << 16) | a);
    pos += 4;
    png_put32(ihdr, (uint32_t) width);
    png_put32(ihdr + 4, (uint32_t) height);
    ihdr[8] = 8;  /* bit depth */
    ihdr[9] = 0;  /* grayscale */
    ihdr[10] = ihdr[11] = ihdr[12] = 0;
    f = fopen(path, "wb");
    ok = f != NULL;
    if (ok) {
        ok = fwrite(sig, 1, 8, f) == 8 && png_chunk(f, "IHDR", ihdr, 13)
             && png_chunk(f, "IDAT", z, (uint32_t) pos) && png_chunk(f, "IEND", NULL, 0);
        ok = (fclose(f) == 0) && ok;
    }
    free(raw);
    free(z);
    return ok;
}

#endif

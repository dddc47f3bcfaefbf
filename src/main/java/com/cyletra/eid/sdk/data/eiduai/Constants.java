/*
 * Groups the numeric codes of an eID card interface as nested enums: user roles, byte order, key
 * types, public-key export modes, padding types, symmetric algorithms and modes, asymmetric
 * algorithms, hash algorithms and special user-data file IDs. Each constant passes its int to a
 * private constructor that stores it in a private final field. No enum here declares an accessor,
 * so these codes are fixed at construction and read by none of the shown code.
 */
package com.cyletra.eid.sdk.data.eiduai;

public class Constants {
	public enum TEID_ROLE {
		/**
		 * USER carries 1 and ADMIN 0, the reverse of declaration order, so ordinal() gives USER 0
		 * and ADMIN 1 and cannot stand in for these codes.
		 */
		TEID_ROLE_USER (1),
		TEID_ROLE_ADMIN (0);
		private final int code;

        private TEID_ROLE(final int code) {
            this.code = code;
        }
	}

	public enum TEID_END_ORDER {
		/**
		 * As with roles, SMALL is 1 and BIG is 0, opposite to their ordinals.
		 */
		TEID_SMALL_ORDER(1),
		TEID_BIG_ORDER(0);
		private final int order;

        private TEID_END_ORDER(final int order) {
            this.order = order;
        }
	}
	public enum TEID_KEY_TYPE {
		TEID_KEYEX (0x01),
		TEID_SIGN  (0x02);

		private final int code;
		private TEID_KEY_TYPE(final int code) {
			this.code = code;
		}
	}

	public enum TEID_EXPORT_PUBLICKEY_TYPE {
		TEID_EXPORT_PUBLICKEY (0x01),
		TEID_EXPORT_PUBLICKEY_RANDOM_HASHSIGH  (0x02),
		TEID_EXPORT_PUBLICKEY_RANDOM_HASH (0x03);
		private final int exportType;

        private TEID_EXPORT_PUBLICKEY_TYPE(final int exportType) {
            this.exportType = exportType;
        }
	}

	public enum TEID_PADDING_TYPE {
		TEID_PADDING_TYPE_1 (0x01),
		TEID_PADDING_TYPE_2 (0x02);
		private final int code;
		private TEID_PADDING_TYPE(final int code) {
			this.code = code;
		}
	}

	public enum TEID_SYMMERTIC_ALG {
		/**
		 * Codes are single-bit values from 0x01 to 0x80 except SSF33 at 0xF0 and the last at 0xFF,
		 * which span several bits. 0x20 is skipped, so code and ordinal diverge from DES onward:
		 * DES has ordinal 2 but code 0x04.
		 */
		TEID_ALG_SM1        (0x01),
		TEID_ALG_SMS4       (0x02),
		TEID_ALG_DES        (0x04),
		TEID_ALG_TDES       (0x08),
		TEID_ALG_TDES_192   (0x10),
		TEID_ALG_AES        (0x40),
		TEID_ALG_SM1_16     (0x80),
		TEID_ALG_SSF33      (0xF0),
		TEID_ALG_0XFF       (0xFF);

		private final int code;

		private TEID_SYMMERTIC_ALG(final int code) {
			this.code = code;
		}
	}
	public enum TEID_SYMMERTIC_MODE {
		TEID_MODE_ECB (0x01),
		TEID_MODE_CBC (0x02),
		TEID_MODE_CFB (0x03),
		TEID_MODE_OFB (0x04);
		private final int code;
		private TEID_SYMMERTIC_MODE(final int code) {
			this.code = code;
		}
	}

	public enum TEID_ASYMMERTIC_ALG {
		/**
		 * Each code is a distinct bit from 0x01 to 0x20, so codes can be OR-ed without collision,
		 * for example RSA2048 | SM2_1 = 0x04 | 0x08 = 0x0C.
		 */
		TEID_ALG_RSA1024 (0x01),
		TEID_ALG_RSA1280 (0x02),
		TEID_ALG_RSA2048 (0x04),
		TEID_ALG_SM2_1   (0x08),
		TEID_ALG_SM2_2   (0x10),
		TEID_ALG_SM2_3   (0x20);
		private final int code;

		private TEID_ASYMMERTIC_ALG(final int code) {
			this.code = code;
		}
	}
	public enum TEID_HASH_ALG {
		TEID_ALG_SM3    (0x01),
		TEID_ALG_SHA1   (0x02),
		TEID_ALG_SHA256 (0x04),
		TEID_ALG_MD5    (0x08);
		private final int code;

		private TEID_HASH_ALG(final int code) {
			this.code = code;
		}
	}
	public enum TEID_SPECIAL_USERDATA_FILE_ID {
		/**
		 * File IDs run from 1 to 13 without gaps, so each code equals ordinal() + 1; CARD_NAME has
		 * ordinal 0 and code 1.
		 */
		TEID_FID_CARD_NAME           (1),
		TEID_FID_CHENRUI_USER_DATA1  (2),
		TEID_FID_CHENRUI_USER_DATA2  (3),
		TEID_FID_CHENRUI_USER_DATA3  (4),
		TEID_FID_CHENRUI_USER_DATA4  (5),
		TEID_FID_SERIAL              (6), // 卡内序列号存储文件
		TEID_FID_RANDOM_FILE         (7), // 申请随机数的文件
		TEID_FID_ABILITY_FILE        (8), // 获取芯片能力集的文件
		TEID_FID_EID_ROOT_RSA2048_CERT(9),
		TEID_FID_ROOT_SM2_CERT       (10),
		TEID_FID_CARRIER_NUMBER      (11),
		TEID_FID_TEMP_PUBLICKEY      (12),
		TEID_FID_EID_CA_PUBLICKEY    (13);

        private final int fileId;

        private  TEID_SPECIAL_USERDATA_FILE_ID(final int fileId) {
            this.fileId = fileId;
        }
    }
}

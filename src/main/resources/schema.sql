-- The gateway's tables: the link settings, and the messages received and to be sent.
CREATE TABLE IF NOT EXISTS socket_detail (
	id serial PRIMARY KEY,
	rulename varchar(20) NOT NULL,
	urutan integer NOT NULL,
	host varchar(255),
	port integer NOT NULL,
	status_open boolean NOT NULL DEFAULT false,
	jenismsg varchar(50),
	typeapp varchar(10) NOT NULL,
	header_type integer NOT NULL DEFAULT 1,
	length_incl boolean NOT NULL DEFAULT false,
	bank_code varchar(20) NOT NULL DEFAULT '',
	autosignon boolean NOT NULL DEFAULT false,
	package_name varchar(255),
	sign_on_message text,
	status_start boolean NOT NULL DEFAULT false,
	status_connect boolean NOT NULL DEFAULT false
);

CREATE TABLE IF NOT EXISTS message_in (
	id serial PRIMARY KEY,
	message text,
	partner varchar(20),
	term_id varchar(50),
	value1 text,
	value2 text,
	created timestamp NOT NULL DEFAULT now()
);

CREATE TABLE IF NOT EXISTS message_out (
	id serial PRIMARY KEY,
	message text,
	partner varchar(20),
	term_id varchar(50),
	created timestamp NOT NULL DEFAULT now()
);
